/*
 * Part of the MaterialFilePicker stand-in: lists the folders and files of shared storage, opens a
 * tapped folder, and returns a tapped file's path in the extra "result_file_path" with RESULT_OK.
 */
package com.nbsp.materialfilepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;

public class PickerActivity extends AppCompatActivity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CLOSE_MENU = "close_menu";

    private ListView list;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files[position];
                if (file.isDirectory()) {
                    open(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
                    finish();
                }
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    /**
     * Each folder replaces the list in place, so back leaves the picker instead of going up a
     * folder as in the library, and hidden files are listed too.
     */
    private void open(File folder) {
        File[] found = folder.listFiles();
        files = found == null ? new File[0] : found;
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_CLOSE_MENU, false)) {
            menu.add("关闭").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
