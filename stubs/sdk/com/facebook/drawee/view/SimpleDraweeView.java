// Stand-in for Fresco's SimpleDraweeView: only the members the app calls. A plain ImageView that
// loads the image itself: file:// and content:// on the spot through the ContentResolver, http(s)
// on a background thread (HttpURLConnection), set on the main thread. A failed load leaves what
// the view showed before; rounding from the hierarchy is ignored.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private static final int TIMEOUT_MS = 15000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GenericDraweeHierarchy mHierarchy;
    /** The uri asked for last; a download that finishes for an older uri is dropped. */
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the hierarchy but never applies it, so rounding has no effect, unlike Fresco, which
     * draws with the hierarchy's rounding.
     */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        mHierarchy = hierarchy;
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        if (uri == null || uri.getScheme() == null) {
            return;
        }
        String scheme = uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(uri);
                    if (bitmap == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uri.equals(mUri)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }, "SimpleDraweeView").start();
        } else {
            // Decodes file and content uris here on the calling thread and caches no uri, unlike
            // Fresco, which decodes off the main thread and caches images.
            InputStream in = null;
            try {
                in = getContext().getContentResolver().openInputStream(uri);
                Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // 加载失败：保留原来的图
            } finally {
                closeQuietly(in);
            }
        }
    }

    private static Bitmap download(Uri uri) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
