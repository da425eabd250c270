/*
 * Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker), which no registry here serves:
 * start() opens PickerActivity, which hands the picked file's path back to the activity.
 */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

public class MaterialFilePicker {

    private Activity activity;
    private boolean closeMenu;
    private String title;
    private int requestCode;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withCloseMenu(boolean closeMenu) {
        this.closeMenu = closeMenu;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Unlike the library, start() does not first check that an activity or fragment was set.
     */
    public void start() {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_TITLE, title);
        intent.putExtra(PickerActivity.EXTRA_CLOSE_MENU, closeMenu);
        activity.startActivityForResult(intent, requestCode);
    }
}
