// Stand-in for the TalkingData analytics SDK: only the member the app calls, a no-op.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String eventLabel) {
    }
}
