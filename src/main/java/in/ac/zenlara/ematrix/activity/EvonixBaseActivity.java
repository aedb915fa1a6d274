/*
 * Base activity that gives subclasses a context and an EvonixUtil helper, both set in onCreate,
 * and hides the soft keyboard whenever the screen resumes or stops.
 */
package in.ac.zenlara.ematrix.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.ac.zenlara.ematrix.util.EvonixUtil;

/**
 * Base Activity; sets up the context and utility helper and hides the keyboard
 */
public abstract class EvonixBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected EvonixUtil mEvonixUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use mContext and mEvonixUtil only after calling super.onCreate, because
        // both are assigned here.
        mContext = this;
        mEvonixUtil = new EvonixUtil(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mEvonixUtil.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mEvonixUtil.hideKeyboard();
    }

}
