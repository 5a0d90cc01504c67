/*
 * Stand-in for the FastSave library, which no reachable registry serves: only the member that the
 * app calls, keeping the context it is given.
 */
package com.appizona.yehiahd.fastsave;

import android.content.Context;

public class FastSave {
    private static Context context;

    public static void init(Context context) {
        FastSave.context = context;
    }
}
