// Stand-in for the OCR library's UI customisation: plain fields the host sets. Int values of -2
// keep the screen's default.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    public boolean landscape;
    public boolean removeAlbum;
    public boolean removeFlash;
    public boolean showTips = true;
    public String showTipsText;
    public boolean showTipsBackground = true;
    public boolean showTipsIcon;
    public int showTipsTextColor = -2;
    public int showTipsTextSize = -2;
    public int cardFrameColor = -2;
    public String bottomTipsContext;
    public int takePicturesResId = -2;
    public int imageSelectResId = -2;
    public int backActionIconResId = -2;
    public int lightImageOnResId = -2;
    public int lightImageOffResId = -2;
    public int successRemindTextColor = -2;
    public int statusBarColor = -2;
    public int landscapeLayoutResId = -2;
    public int portraitLayoutResId = -2;
    public boolean remindDialogChangeModeTextOnLeft = true;
    public String noCardTips;
    public boolean onIdCardMode;
    public boolean showCustomPermissionDialog;
    public String customPermissionDialogTitle;
    public String customPermissionDialogDetail;
    public boolean showSwitchToManualToast;

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isRemoveAlbum() {
        return removeAlbum;
    }

    public boolean isRemoveFlash() {
        return removeFlash;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public String getShowTipsText() {
        return showTipsText;
    }

    public boolean isShowTipsBackground() {
        return showTipsBackground;
    }

    public boolean isShowTipsIcon() {
        return showTipsIcon;
    }

    public int getShowTipsTextColor() {
        return showTipsTextColor;
    }

    public int getShowTipsTextSize() {
        return showTipsTextSize;
    }

    public int getCardFrameColor() {
        return cardFrameColor;
    }

    public String getBottomTipsContext() {
        return bottomTipsContext;
    }

    public int getTakePicturesResId() {
        return takePicturesResId;
    }

    public int getImageSelectResId() {
        return imageSelectResId;
    }

    public int getBackActionIconResId() {
        return backActionIconResId;
    }

    public int getLightImageOnResId() {
        return lightImageOnResId;
    }

    public int getLightImageOffResId() {
        return lightImageOffResId;
    }

    public int getSuccessRemindTextColor() {
        return successRemindTextColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getLandscapeLayoutResId() {
        return landscapeLayoutResId;
    }

    public int getPortraitLayoutResId() {
        return portraitLayoutResId;
    }

    public boolean isRemindDialogChangeModeTextOnLeft() {
        return remindDialogChangeModeTextOnLeft;
    }

    public String getNoCardTips() {
        return noCardTips;
    }

    public boolean isOnIdCardMode() {
        return onIdCardMode;
    }

    public boolean isShowCustomPermissionDialog() {
        return showCustomPermissionDialog;
    }

    public String getCustomPermissionDialogTitle() {
        return customPermissionDialogTitle;
    }

    public String getCustomPermissionDialogDetail() {
        return customPermissionDialogDetail;
    }

    public boolean isShowSwitchToManualToast() {
        return showSwitchToManualToast;
    }
}
