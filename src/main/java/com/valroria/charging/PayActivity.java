/*
 * Inflates the activity_pay layout and wires its save button so each tap decodes a bundled
 * drawable into a bitmap and hands it, with this activity as context, to utils.saveImageToGallery.
 */
package com.valroria.charging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class PayActivity extends AppCompatActivity {

    private Context context;
    private Button saveImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Kept in a field because inside the anonymous click listener below, this refers to the
        // listener rather than the activity.
        this.context = this;

        saveImg = findViewById(R.id.save_img);
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource is decoded anew on every tap rather than cached.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wx);
                utils.saveImageToGallery(context,bitmap);
            }
        });
    }

}
