/*
 * Lists ringtones from Ringtone.getRingtones() and previews a tapped one with a MediaPlayer.
 * playingPosition records the row currently playing and selectedPosition the highlighted row, with
 * -1 meaning none. Tapping the playing row stops it; tapping any other row highlights it and
 * starts its sound, replacing the current player. The highlighted row shows a set button that
 * opens RingtoneSettingsActivity with that ringtone as an extra. Playback stops in onStop, and a
 * banner ad loader starts in onCreate.
 */
package org.evnelia.callerscreen.flashlight.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abtest.core.loader.AdConfig;
import com.abtest.core.loader.AdLoader;
import com.abtest.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import light.caller_screen.notification.alert.flashlight.R;

public class RingtoneListActivity extends BaseActivity {

    /**
     * Loaded when the activity is constructed; the adapter indexes this list directly by row
     * position.
     */
    private List<Ringtone> ringtones = Ringtone.getRingtones();
    private ListView listView;
    private RingtoneAdapter adapter;
    private MediaPlayer player;
    private int playingPosition = -1;
    private int selectedPosition = -1;

    private void initEmpty() {
    }

    /**
     * The back view finishes the activity; the adapter is bound here, so the list is populated
     * from this point on.
     */
    private void initList() {
        findViewById(R.id.layout_ringtone_list_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listView = findViewById(R.id.lv_ringtone_list);
        adapter = new RingtoneAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The child index is relative to the first visible row: for example, position 12 with first
     * visible 10 is child 2. The previous row is restored to the plain look first if on screen.
     */
    private void highlightItem(int position) {
        // ViewGroup.getChildAt returns null for an out-of-range index, for example -1 minus the
        // first visible position when nothing is selected, so the null check also skips a previous
        // row that has scrolled off screen.
        View itemView = listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition());
        if (selectedPosition >= 0 && selectedPosition < ringtones.size() && itemView != null) {
            FrameLayout setLayout = itemView.findViewById(R.id.layout_ringtone_list_item_set);
            setLayout.setVisibility(View.INVISIBLE);
            ImageView iconView = itemView.findViewById(R.id.iv_ringtone_list_item_header);
            iconView.setImageResource(R.drawable.ic_ringtone_list_music);
            itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }
        // The new row is the one just tapped, so it is on screen and its child index is valid.
        itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        FrameLayout setLayout = itemView.findViewById(R.id.layout_ringtone_list_item_set);
        setLayout.setVisibility(View.VISIBLE);
        ImageView iconView = itemView.findViewById(R.id.iv_ringtone_list_item_header);
        iconView.setImageResource(R.drawable.ic_ringtone_list_play);
        itemView.setBackgroundColor(Color.parseColor("#E4F0F7"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        initEmpty();
        initList();
        // The listener overrides nothing, so the loader uses its default callbacks.
        AdLoader adLoader = new AdLoader(getWindow().getDecorView(), new AdLoader.AdLoaderListener() {

        });
        ArrayList<AdConfig> list = new ArrayList<>();
        list.add(new AdConfig("facebook", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"));
        list.add(new AdConfig("admob", "YOUR_ADMOB_BANNER_AD_UNIT_ID"));
        list.add(new AdConfig("baidu", 156633));
        adLoader.setAds(list);
        adLoader.setBanner(true);
        adLoader.startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Resetting playingPosition means the next tap on the same row starts a new player instead
        // of trying to stop the released one.
        if (playingPosition != -1 && player != null) {
            playingPosition = -1;
            player.stop();
            player.release();
        }
        super.onStop();
    }

    /**
     * getView reapplies the highlight from selectedPosition on every bind, because recycled rows
     * keep whatever look they had before.
     */
    class RingtoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ringtones.size();
        }

        @Override
        public Ringtone getItem(int position) {
            return ringtones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_ringtone_list_item, null);
            }
            TextView nameTV = convertView.findViewById(R.id.tv_ringtone_settings_title);
            nameTV.setText(getItem(position).getName());
            boolean selected = position == selectedPosition;
            convertView.findViewById(R.id.layout_ringtone_list_item_set).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv_ringtone_list_item_header)).setImageResource(
                    selected ? R.drawable.ic_ringtone_list_play : R.drawable.ic_ringtone_list_music);
            convertView.setBackgroundColor(Color.parseColor(selected ? "#E4F0F7" : "#FAFAFA"));
            // The row position is stored as the tag, and the click handler reads it back from the
            // clicked view.
            convertView.findViewById(R.id.layout_ringtone_list_item_inner).setTag(position);
            convertView.findViewById(R.id.layout_ringtone_list_item_inner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Tapping the row that is playing stops and releases the player, but the row
                    // stays highlighted.
                    if (playingPosition == position) {
                        playingPosition = -1;
                        player.stop();
                        player.release();
                    } else {
                        // highlightItem runs before selectedPosition is updated because it uses
                        // the old value to find and clear the previous row.
                        highlightItem(position);
                        selectedPosition = position;
                        // With nothing playing, a new player is created for the row's sound
                        // resource; on completion it resets playingPosition and releases the
                        // player.
                        if (playingPosition == -1) {
                            player = MediaPlayer.create(RingtoneListActivity.this, ringtones.get(position).getSrcId());
                            playingPosition = position;
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playingPosition = -1;
                                    player.release();
                                }
                            });
                        } else {
                            // The old player is stopped and released before a new one is created,
                            // so only one preview plays at a time.
                            player.stop();
                            player.release();
                            player = MediaPlayer.create(RingtoneListActivity.this, ringtones.get(position).getSrcId());
                            player.start();
                            playingPosition = position;
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playingPosition = -1;
                                    player.release();
                                }
                            });
                        }
                    }
                }
            });
            FrameLayout setLayout = convertView.findViewById(R.id.layout_ringtone_list_item_set);
            // Opens the settings screen for this row's ringtone, passed as the "ringtone" extra,
            // so Ringtone must be Parcelable or Serializable for putExtra to accept it.
            setLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RingtoneListActivity.this, RingtoneSettingsActivity.class);
                    intent.putExtra("ringtone", ringtones.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
