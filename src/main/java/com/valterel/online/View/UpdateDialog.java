/*
 * Update prompt dialog with a Yes and a No button, a message and a version line. The setters only
 * store values that onCreate reads, so they must be called before show(); clicks are forwarded to
 * the caller's listeners and neither button dismisses the dialog itself.
 */
package com.valterel.online.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valterel.online.R;
import com.valterel.online.Util.GetSystem;

public class UpdateDialog extends Dialog {
    private Button yes_update;
    private Button no_update;
    private TextView messageTv;
    private TextView versionTv;
    private String messageStr;
    private String version;
    private Context mContext;


    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private boolean no_isVisibility=true;


    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext=context;
    }

    //设置取消按钮的监听
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    //设置确定按钮的监听
    public void setYesOnclickListener (onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        setCanceledOnTouchOutside(false);

        initView();

        // Forced mode from setQZGX(true): No is hidden and Yes gets a different background,
        // leaving Yes as the only button.
        if (!no_isVisibility) {
            no_update.setVisibility(View.GONE);
            yes_update.setBackgroundResource(R.drawable.bg_gray_border3);
        }
        initData();
        initEvent();

    }

    private void initEvent() {

        yes_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        no_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {

        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        // Shows the string GetSystem.getVersion returns for mContext beside the new version, e.g.
        // "更新版本1.0-->1.1".
        if (version != null){
            String v = GetSystem.getVersion(mContext);
            versionTv.setText("更新版本"+v+"-->"+version);
        }

    }

    private void initView() {
        yes_update = (Button) findViewById(R.id.yes_update);
        no_update = (Button) findViewById(R.id.no_update);
        messageTv =(TextView) findViewById(R.id.messageTv);
        versionTv=(TextView)findViewById(R.id.versionTv);


    }

    public void setQZGX(boolean updateflag) {
        // Only true has an effect: it marks No hidden for onCreate and swallows the first back
        // press at once; false neither restores the No button nor removes the key listener.
        if (updateflag) {
            no_isVisibility = false;
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }


    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /**
     * Read only in onCreate; a later call does not change a dialog already shown.
     */
    public void setMessage(String content) {
        this.messageStr=content;
    }

    public void setVersion(String content) {
        this.version=content;
    }
}
