package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JVerification SDK's JVerifyUIConfig: the look of the one-click sign-in page,
 * built by its Builder. The values are only kept (the page is never shown here).
 */
public class JVerifyUIConfig {

    public interface CustomViewClickListener {
        void onClicked(Context context, View view);
    }

    private final Builder builder;

    private JVerifyUIConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY;
        private boolean dialogBottom, logoHidden, privacyState, privacyCheckboxHidden, privacyTextCenterGravity;
        private int numFieldOffsetY, numberColor, numberSize, sloganOffsetY, sloganTextColor;
        private int logBtnOffsetY, privacyOffsetY, logBtnHeight, logBtnWidth, privacyTextSize;
        private int appPrivacyBaseColor, appPrivacyClauseColor;
        private String checkedImgPath, uncheckedImgPath, logBtnImgPath, logBtnText;
        private String[] privacyText;
        private final List<View> customViews = new ArrayList<>();

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            dialogWidth = width;
            dialogHeight = height;
            dialogOffsetX = offsetX;
            dialogOffsetY = offsetY;
            dialogBottom = isBottom;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            logoHidden = hidden;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            numberSize = size;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            sloganTextColor = color;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            privacyOffsetY = offsetY;
            return this;
        }

        public Builder setCheckedImgPath(String name) {
            checkedImgPath = name;
            return this;
        }

        public Builder setUncheckedImgPath(String name) {
            uncheckedImgPath = name;
            return this;
        }

        public Builder setLogBtnImgPath(String name) {
            logBtnImgPath = name;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            logBtnWidth = width;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int clauseColor) {
            appPrivacyBaseColor = baseColor;
            appPrivacyClauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyText(String before, String between, String and, String after) {
            privacyText = new String[]{before, between, and, after};
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            privacyCheckboxHidden = hidden;
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            privacyTextCenterGravity = center;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            privacyTextSize = size;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, CustomViewClickListener listener) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
