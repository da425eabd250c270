/*
 * Lists the labels returned by Setting.getOwnSound, one row each with play, buy and use controls,
 * and previews a sound through one MediaPlayer shared by all rows. The list is built and the
 * player created in onCreateView, and the player is released in onDestroyView. Tapping use opens a
 * bottom dialog that stores the label as the charging or unplugging sound.
 */
package com.valroria.charging.ui;

import android.app.Dialog;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.Sound;
import com.valroria.charging.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class OwnRingFragmeng extends Fragment {

    private RecyclerView recyclerView;
    /**
     * The row data is rebuilt on every onCreateView; adapter positions index into this list.
     */
    private ArrayList<Sound> sounds;
    /**
     * A single player is shared by every row. A preview can start only from the idle state, which
     * completion and error handling restore with reset.
     */
    private MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_own_ring, container, false);
        recyclerView = view.findViewById(R.id.recycle);
        sounds = new ArrayList<>();
        // The row order follows the set's iteration order.
        Set<String> ownSound = Setting.getOwnSound(getContext());
        for (String s :
                ownSound) {
            // Each label is paired with a raw resource id looked up by that label, which is later
            // used to open the sound.
            sounds.add(new Sound(s, utils.getSoundRawId(getContext(), s)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MyAdapter());
        mediaPlayer = new MediaPlayer();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here frees the player along with the view; the next onCreateView makes a new
        // one, since a released player cannot be reused.
        mediaPlayer.release();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            View v = getLayoutInflater().inflate(R.layout.activity_dialog_item, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            holder.label.setText(sounds.get(position).getLabel());
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The descriptor is opened before the busy check, so both the early return and
                    // the normal path have to close it.
                    AssetFileDescriptor fd = getResources().openRawResourceFd(sounds.get(position).getRawId());

                    //播放音乐
                    try {
                        // A tap during playback is refused with a toast instead of interrupting,
                        // because setDataSource is only allowed on an idle player.
                        if (mediaPlayer.isPlaying()) {
                            Toast.makeText(getContext(), "音效" + position + " 正在播放，请勿点击", Toast.LENGTH_LONG).show();
                            fd.close();

                            return;
                        }
                        mediaPlayer.setDataSource(fd);
                        fd.close();
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Reset returns the player to idle so the next tap can set a new
                                // data source.
                                mp.reset();
                            }
                        });


                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a failed open or prepare, reset puts the player back to idle so
                        // later taps still work.
                        mediaPlayer.reset();
                    }


                }
            });
            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDialog(sounds.get(position).getLabel());
                }
            });
            // Both widths are set in each branch because recycled holders keep the widths from the
            // row they last showed. An owned label shows use at dip2px(30) and hides buy at width
            // 0; otherwise the reverse.
            if (Setting.isOwnSound(getContext(), sounds.get(position).getLabel())) {
                ViewGroup.LayoutParams buy = holder.buy.getLayoutParams();
                buy.width = 0;
                holder.buy.setLayoutParams(buy);

                ViewGroup.LayoutParams use = holder.use.getLayoutParams();
                use.width = utils.dip2px(getContext(), 30);
                holder.use.setLayoutParams(use);
            } else {
                ViewGroup.LayoutParams use = holder.use.getLayoutParams();
                use.width = 0;
                holder.use.setLayoutParams(use);

                ViewGroup.LayoutParams buy = holder.buy.getLayoutParams();
                buy.width = utils.dip2px(getContext(), 30);
                holder.buy.setLayoutParams(buy);
            }
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }

        /**
         * Holds the four row widgets so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView label;
            private ImageView play;
            private ImageView buy;
            private TextView use;

            public ViewHolder(@NonNull View v) {
                super(v);


                label = v.findViewById(R.id.label);
                play = v.findViewById(R.id.play);
                buy = v.findViewById(R.id.buy);
                use = v.findViewById(R.id.use);
            }
        }
    }


    /**
     * Builds a full-width bottom dialog. Choosing charge or uncharge stores the label through
     * Setting and shows a toast, plus a second toast when sounds are switched off. The dialog
     * stays open afterwards; only cancel closes it.
     */
    private void setDialog(final String sound) {
        final Dialog bottomDialog = new Dialog(getContext(),
                R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.bottom_dialog, null);
        View uncharge = root.findViewById(R.id.uncharge);
        uncharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.setUnChargeMusicPath(getContext(), sound);
                Toast.makeText(getContext(), "已设为断开充电音效" + sound, Toast.LENGTH_SHORT).show();
                if(!Setting.isEnableSound(getContext())){
                    Toast.makeText(getContext(), "请在设置界面打开充电音效开关" + sound, Toast.LENGTH_SHORT).show();
                }
            }
        });
        View charge = root.findViewById(R.id.charge);
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.setMusicPath(getContext(), sound);
                Toast.makeText(getContext(), "已设充电音效 " + sound, Toast.LENGTH_SHORT).show();
                if(!Setting.isEnableSound(getContext())){
                    Toast.makeText(getContext(), "请在设置界面打开充电音效开关" + sound, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 取消按钮
        root.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The window spans the full display width in pixels.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with zero specs, which mean UNSPECIFIED, lets the content report its natural
        // height, which then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }


}
