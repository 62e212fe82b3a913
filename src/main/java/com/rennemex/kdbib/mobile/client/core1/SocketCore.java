/*
 * Sends a request as raw bytes over TCP and reads back a reply that starts with a BCD length
 * prefix. send opens a fresh socket to the main address on each call. sendByPreConn goes through
 * getPreSocket, which keeps the static mSocket and rotates between the main and spare addresses
 * when a connect fails. Both paths end in postData, which writes, reads and then closes the
 * socket. Because the socket is closed after every exchange, the kept mSocket is rebuilt on the
 * next call.
 */
package com.rennemex.kdbib.mobile.client.core1;

import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketCore {

    /**
     * Socket shared between sendByPreConn calls. getPreSocket reuses it only while it is not
     * closed.
     */
    private static Socket mSocket;
    /**
     * Address selector. Its value mod 3 picks the address, and each failed connect adds one.
     * Starting at 3 gives 0 (main) first, then 1 (spare) after a failure, then 2 (main again).
     */
    private static int server_ips_state = 3;
    /**
     * Size of one read, 20480 bytes. The reply accumulator is ten times this size, 204800 bytes.
     */
    private static final int MAXLENGTH = 1024 * 20;
    
    /**
     * 获取预连接的 socket，连接失败时切换服务器地址重试
     * @param retries 剩余重试次数
     */
	private static void getPreSocket(int retries) {
        AppLog.i("ip--port -- " + AppLog.IP + AppLog.PORT);
        try {
            // A socket left closed by postData fails this test, so a new one is built.
            if (mSocket != null && !mSocket.isClosed()) {
                // 已经连接
                AppLog.i("use existed socket..");
            } else {
                mSocket = null;
                mSocket = new Socket();
                InetSocketAddress isa = null;
                // Case 2 repeats case 0, so in every round of three attempts the main address is
                // tried twice and the spare once.
                switch (server_ips_state % 3) {
                case 0:
                    isa = new InetSocketAddress(
                            AppLog.IP, AppLog.PORT);
                    break;

                case 1:
                    isa = new InetSocketAddress(AppLog.SPARE_IP, AppLog.SPARE_PORT);
                    break;

                case 2:
                    isa = new InetSocketAddress(AppLog.IP, AppLog.PORT);
                    break;
                default:
                    break;
                }
                System.gc();
                // Both the connect and each later read time out after 30 seconds.
                mSocket.connect(isa, 30*1000);
                mSocket.setSoTimeout(30 * 1000);
                
                AppLog.i("new socket..");
            }
        } catch (Exception e) {
            AppLog.e("SocketCore,getPreSocket(),error:", e);
            try {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Advancing the selector here means the next attempt, and the next call, start from
            // the following address.
            server_ips_state++;
            // sendByPreConn passes 2, so at most three connects are tried (retries 2, 1, 0). After
            // the last failure mSocket is null and no exception leaves this method.
            if (retries > 0) {
                getPreSocket(retries - 1);
            }
        }

    }
    
    /**
     * 交易发送
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] send(byte[] data) throws Exception {
        // Always connects to the main address on a new socket and does not touch mSocket or the
        // address selector.
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(AppLog.IP, AppLog.PORT), 30 * 1000);
            socket.setSoTimeout(30 * 1000);
            return postData(data, socket);
        } catch (Exception e) {
            AppLog.e("SocketCore,new socket,send(),error:", e);
            throw e;
        }

    }

    /**
     * 交易发送 (连接预发)
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] sendByPreConn(byte[] data) throws Exception {
        try {
            getPreSocket(2);
            return postData(data, mSocket);
        } catch (Exception e) {
            throw e;
        }
    }

    private static byte[] postData(byte[] data, Socket socket) throws Exception {

        byte[] recv = null;
        // A null socket, such as one left after getPreSocket gave up, or null data returns null
        // without sending anything.
        if(socket == null || data == null){
        	return recv;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            AppLog.i("SocketCore,send:" + new String(data, "gb2312"));
            AppLog.i("SocketCore,send:" + new String(data));
            os = socket.getOutputStream();
            os.write(data);
            os.flush();

            is = socket.getInputStream();
            
            byte[] recvAll = new byte[MAXLENGTH * 10];
            byte[] buffer = new byte[MAXLENGTH];
            byte[] lengthByte = new byte[2];
            // The reply begins with a 2-byte length, which bcd2String turns into a decimal string
            // that is then parsed as an int.
            is.read(lengthByte);

            int length = Integer
                    .parseInt(ISO8583Utile.bcd2String(lengthByte, false));

            // 9999 表示实际长度在后续 3 字节中
            if(9999 == length){
                byte[] realLenByte = new byte[3];
                is.read(realLenByte);
                length = Integer
                        .parseInt(ISO8583Utile.bcd2String(realLenByte, false));
            }
            
            int recvLength = 0;
            int readLength = 0;
            // Reads until at least length bytes have arrived. The prefix bytes are neither counted
            // nor kept. A read can overshoot length, and the extra bytes stay in recv. Because
            // this is a do-while loop, a length of 0 still waits for one read.
            do {
                readLength = is.read(buffer);
                // End of stream before length is reached, or more than 204800 bytes in total, ends
                // the exchange with an IOException.
                if (readLength < 0 || recvLength + readLength > recvAll.length) {
                    throw new IOException("SocketCore,postData(),incomplete or oversized response");
                }
                System.arraycopy(buffer, 0, recvAll, recvLength, readLength);
                recvLength += readLength;

            } while (recvLength < length);
            
            recv = new byte[recvLength];
            System.arraycopy(recvAll, 0, recv, 0, recvLength);
            
        } catch (Exception e) {
            AppLog.e("SocketCore,postData(),error:", e);
            throw e;
        } finally {
            // Runs on both success and failure, so the socket is closed after every exchange that
            // got past the null check.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
        // recv is decoded with the platform default charset only for this log line.
        AppLog.i("SocketCore,recv:" + new String(recv));
        return recv;
    }
}
