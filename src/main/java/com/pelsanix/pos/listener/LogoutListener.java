/*
 * Told of a successful logout through onSucc, or of a failure through onError.
 */
package com.pelsanix.pos.listener;

public interface LogoutListener extends OnError {
    
    void onSucc();
}
