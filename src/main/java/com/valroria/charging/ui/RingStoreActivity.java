/*
 * Presents a store of 48 bundled sounds in a RecyclerView, where each row can preview its sound,
 * buy it through AliPay, or, once owned, set it as the charge or unplug sound. The sounds list,
 * one shared MediaPlayer and the buySoundLabel field are shared state between the adapter's click
 * listeners and the activity. A buy tap stores the row's label before starting payment, and the
 * EventBus handler later reads that label when a PayEvent arrives, so these two steps must happen
 * in that order. Choosing a sound opens a bottom dialog that writes the label into Setting.
 */
package com.valroria.charging.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.Sound;
import com.valroria.charging.alipay.AliPay;
import com.valroria.charging.events.PayEvent;
import com.valroria.charging.utils;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingStoreActivity extends BaseActivity {

    /**
     * Holds the activity itself so anonymous listeners and the adapter can pass it to Setting,
     * Toast and AliPay; the cast to Activity in the buy listener holds only because this field is
     * assigned this.
     */
    private Context context;

    private RecyclerView recyclerView;
    /**
     * Catalogue in display order; a list index equals the adapter position of its row.
     */
    private ArrayList<Sound> sounds;
    /**
     * One player shared by every row; the isPlaying check in the play listener keeps previews to
     * one at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Label of the row whose buy button was tapped last; if two buys start before any PayEvent
     * arrives, only the later label gets credited.
     */
    private String buySoundLabel = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        setTitle("铃声商店");

        context = this;

        // Built in a fixed order, so row 0 shows string s1 with raw music1 and row 47 shows s48
        // with music48.
        sounds = new ArrayList<>();
        sounds.add(new Sound(getString(R.string.s1),R.raw.music1));
        sounds.add(new Sound(getString(R.string.s2),R.raw.music2));
        sounds.add(new Sound(getString(R.string.s3),R.raw.music3));
        sounds.add(new Sound(getString(R.string.s4),R.raw.music4));
        sounds.add(new Sound(getString(R.string.s5),R.raw.music5));
        sounds.add(new Sound(getString(R.string.s6),R.raw.music6));
        sounds.add(new Sound(getString(R.string.s7),R.raw.music7));
        sounds.add(new Sound(getString(R.string.s8),R.raw.music8));
        sounds.add(new Sound(getString(R.string.s9),R.raw.music9));
        sounds.add(new Sound(getString(R.string.s10),R.raw.music10));
        sounds.add(new Sound(getString(R.string.s11),R.raw.music11));
        sounds.add(new Sound(getString(R.string.s12),R.raw.music12));
        sounds.add(new Sound(getString(R.string.s13),R.raw.music13));
        sounds.add(new Sound(getString(R.string.s14),R.raw.music14));
        sounds.add(new Sound(getString(R.string.s15),R.raw.music15));
        sounds.add(new Sound(getString(R.string.s16),R.raw.music16));
        sounds.add(new Sound(getString(R.string.s17),R.raw.music17));
        sounds.add(new Sound(getString(R.string.s18),R.raw.music18));
        sounds.add(new Sound(getString(R.string.s19),R.raw.music19));
        sounds.add(new Sound(getString(R.string.s20),R.raw.music20));
        sounds.add(new Sound(getString(R.string.s21),R.raw.music21));
        sounds.add(new Sound(getString(R.string.s22),R.raw.music22));
        sounds.add(new Sound(getString(R.string.s23),R.raw.music23));
        sounds.add(new Sound(getString(R.string.s24),R.raw.music24));
        sounds.add(new Sound(getString(R.string.s25),R.raw.music25));
        sounds.add(new Sound(getString(R.string.s26),R.raw.music26));
        sounds.add(new Sound(getString(R.string.s27),R.raw.music27));
        sounds.add(new Sound(getString(R.string.s28),R.raw.music28));
        sounds.add(new Sound(getString(R.string.s29),R.raw.music29));
        sounds.add(new Sound(getString(R.string.s30),R.raw.music30));
        sounds.add(new Sound(getString(R.string.s31),R.raw.music31));
        sounds.add(new Sound(getString(R.string.s32),R.raw.music32));
        sounds.add(new Sound(getString(R.string.s33),R.raw.music33));
        sounds.add(new Sound(getString(R.string.s34),R.raw.music34));
        sounds.add(new Sound(getString(R.string.s35),R.raw.music35));
        sounds.add(new Sound(getString(R.string.s36),R.raw.music36));
        sounds.add(new Sound(getString(R.string.s37),R.raw.music37));
        sounds.add(new Sound(getString(R.string.s38),R.raw.music38));
        sounds.add(new Sound(getString(R.string.s39),R.raw.music39));
        sounds.add(new Sound(getString(R.string.s40),R.raw.music40));
        sounds.add(new Sound(getString(R.string.s41),R.raw.music41));
        sounds.add(new Sound(getString(R.string.s42),R.raw.music42));
        sounds.add(new Sound(getString(R.string.s43),R.raw.music43));
        sounds.add(new Sound(getString(R.string.s44),R.raw.music44));
        sounds.add(new Sound(getString(R.string.s45),R.raw.music45));
        sounds.add(new Sound(getString(R.string.s46),R.raw.music46));
        sounds.add(new Sound(getString(R.string.s47),R.raw.music47));
        sounds.add(new Sound(getString(R.string.s48),R.raw.music48));

        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter());
        // Starts in the idle state; the play listener moves it through setDataSource, prepare and
        // start, and reset brings it back to idle.
        mediaPlayer = new MediaPlayer();
        // Registered last so no PayEvent can arrive before the list, adapter and player exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After release the player cannot be used again, which is acceptable because the activity
        // is finished and no longer receives events.
        mediaPlayer.release();
    }

    /**
     * Shows a bottom sheet for one sound; the charge and uncharge buttons each store the label
     * through Setting and leave the sheet open, and only the cancel button dismisses it.
     */
    private void setDialog(final String sound) {
        final Dialog bottomDialog = new Dialog(this,R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.bottom_dialog, null);

        root.findViewById(R.id.uncharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the sound's label string, not a file path.
                Setting.setUnChargeMusicPath(context,sound);
                Toast.makeText(context,"已设为断开充电音效",Toast.LENGTH_SHORT).show();
            }
        });

        root.findViewById(R.id.charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.setMusicPath(context,sound);
                Toast.makeText(context,"已设充电音效",Toast.LENGTH_SHORT).show();
            }
        });

        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Both measure specs are 0, which is UNSPECIFIED mode, so root reports its natural content
        // height and the window takes that height at full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Runs on the main thread so the Toasts are legal; action 5 shows a payment-complete toast
     * asking for an app restart and records buySoundLabel as owned, action 6 shows a cancel toast,
     * and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent e) {
        if (e.getAction() == 5){
            Toast.makeText(context,"支付完成，请重新启动APP",Toast.LENGTH_LONG).show();
            // The list is not rebound here, so the row keeps showing its buy button until the
            // adapter binds it again.
            Setting.addOwnSound(context,buySoundLabel);
        }else if(e.getAction() == 6){
            Toast.makeText(context,"支付取消",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds each entry of sounds to a row and wires its play, buy and use controls.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; RecyclerView attaches it itself.
            View v=getLayoutInflater().inflate(R.layout.activity_dialog_item,parent,false);//找到单个项目布局
            return new MyAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.ViewHolder holder, final int position) {
            holder.label.setText(sounds.get(position).getLabel());
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The descriptor is opened before the branch, and both paths close it.
                    AssetFileDescriptor afd = getResources().openRawResourceFd(sounds.get(position).getRawId());

                    try {
                        // A tap while a preview plays is refused; the toast uses the zero-based
                        // position, so tapping the first row shows 音效0.
                        if (mediaPlayer.isPlaying()){
                            Toast.makeText(getApplicationContext(), "音效" + position + " 正在播放，请勿点击", Toast.LENGTH_LONG).show();
                            afd.close();
                        }else {
                            // setDataSource needs the idle state, which the completion reset or
                            // the IOException reset restores.
                            mediaPlayer.setDataSource(afd);
                            afd.close();
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            // The listener resets the player on completion, so the next tap can
                            // load a different source.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.reset();
                                }
                            });

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Resetting after an IOException returns the player to idle, so later taps
                        // are not blocked by a half-configured state.
                        mediaPlayer.reset();
                    }
                }
            });

            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before the pay call so that onMessageEvent can credit this label when
                    // the payment result arrives.
                    buySoundLabel = sounds.get(position).getLabel();
                    AliPay.pay((Activity) context,"2.00","充电音效购买 " + buySoundLabel,"YOUR_ALIPAY_PRIVATE_KEY");
                }
            });

            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDialog(sounds.get(position).getLabel());
                }
            });

            // Ownership is keyed by label, and each branch sets both widths because recycled
            // holders may carry widths from another row; an owned row gets buy 0 and use 30 dp,
            // and an unowned row gets the reverse.
            if (Setting.isOwnSound(context,sounds.get(position).getLabel())){
                ViewGroup.LayoutParams buy = holder.buy.getLayoutParams();
                buy.width = 0;
                holder.buy.setLayoutParams(buy);

                ViewGroup.LayoutParams use = holder.use.getLayoutParams();
                use.width = utils.dip2px(context,30);
                holder.use.setLayoutParams(use);
            }else {
                ViewGroup.LayoutParams use = holder.use.getLayoutParams();
                use.width = 0;
                holder.use.setLayoutParams(use);

                ViewGroup.LayoutParams buy = holder.buy.getLayoutParams();
                buy.width = utils.dip2px(context,30);
                holder.buy.setLayoutParams(buy);
            }
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }

        /**
         * Caches the four row views once per inflated layout so binding skips repeated
         * findViewById lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private TextView label;
            private ImageView play;
            private ImageView buy;
            private TextView use;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.label);
                play = itemView.findViewById(R.id.play);
                buy = itemView.findViewById(R.id.buy);
                use = itemView.findViewById(R.id.use);
            }
        }
    }
}
