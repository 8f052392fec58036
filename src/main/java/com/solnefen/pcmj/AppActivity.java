/*
 * Activity whose only work, after the platform's own onCreate, is passing itself to the shared
 * LoginInfo instance's init.
 */
package com.solnefen.pcmj;

import android.app.Activity;
import android.os.Bundle;

import com.solnefen.ttmj.LoginInfo;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginInfo.getInstance().init(this);
    }
}
