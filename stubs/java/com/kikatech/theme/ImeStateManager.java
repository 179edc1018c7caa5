/*
 * Stand-in for the keyboard SDK's input method state: reads the enabled input methods from the
 * platform's InputMethodManager.
 */
package com.kikatech.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class ImeStateManager {
    private static final ImeStateManager sInstance = new ImeStateManager();
    private Context mContext;

    public static ImeStateManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The packages of the enabled keyboards, comma separated. */
    public String getCandidates(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<String> packages = new ArrayList<>();
        if (imm != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                packages.add(info.getPackageName());
            }
        }
        return TextUtils.join(",", packages);
    }
}
