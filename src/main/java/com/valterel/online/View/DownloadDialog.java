/*
 * Modal dialog that shows download progress and then either installs the downloaded APK or reports
 * a failure. Setters called before show() only store values that onCreate applies through
 * initData; setPersent also updates the views once they exist, while setInstallButton needs them
 * to exist already. Outside touches and a first back press do not close it.
 */
package com.valterel.online.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valterel.online.R;

import java.io.File;

public class DownloadDialog extends Dialog {
    private ProgressBar downloadBar;
    private TextView persentTv;
    private TextView errorMsgTv;
    private Button installButton;
    private ImageButton cancelButton;
    private Context mContext;
    private int persent=0;
    private boolean cancelFlag;
    private String msg;

    public DownloadDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press (repeat count 0) so it does not close the dialog;
                // every other event returns false and gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });
    }

    private void initData() {
        // Set through setQZGX before show(); once true the cancel button is hidden and the user
        // cannot close the dialog from it.
        if(cancelFlag){
            cancelButton.setVisibility(View.GONE);
        }
        downloadBar.setProgress(persent);
        persentTv.setText(persent+"%");

        // A non-null message from setErrorMsg switches to the failure layout: the install button
        // turns into a close button that dismisses.
        if(msg!=null){
            errorMsgTv.setText("下载失败，原因："+msg);
            installButton.setText("点击关闭");
            installButton.setVisibility(View.VISIBLE);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }


    }

    private void initView() {
        downloadBar= (ProgressBar) findViewById(R.id.downloadBar);
        persentTv= (TextView)findViewById(R.id.persentTv);
        errorMsgTv=findViewById(R.id.errorMsgTv);
        installButton=findViewById(R.id.installButton);
        cancelButton=findViewById(R.id.cancelButton);
    }

    public void setPersent(int per) {
        this.persent = per;
        // persentTv is null until initView runs, so a call before show() only stores the value for
        // initData to apply.
        if(persentTv != null){
            downloadBar.setProgress(per);
            persentTv.setText(per+"%");
        }

    }

    public void setInstallButton(final File file) {
        // Uses installButton directly, so the dialog must already be created (shown) or this
        // throws a NullPointerException.
        installButton.setTextColor(mContext.getResources().getColor(R.color.black));
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 通过Intent安装APK文件
                Intent install = new Intent(Intent.ACTION_VIEW);
                // A content URI from FileProvider plus the read grant flag lets the package
                // installer open the file; the authority string must match the one the provider is
                // registered under, and FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity
                // context.
                Uri uri = FileProvider.getUriForFile(mContext, "com.valterel.online.fileProvider", file);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(install);
            }
        });
    }

    public void setErrorMsg(String message) {
        this.msg=message;
    }

    public void setQZGX(boolean flag) {
        this.cancelFlag =flag;
    }
}
