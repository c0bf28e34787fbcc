/*
 * Builds the Beautify tab's layout in code: a preview image fills the free height above two
 * buttons. Apply calls the host activity, which must be a MainActivity or the cast fails. The
 * other button opens the system live-wallpaper chooser with ThemeWallpaperService preset.
 * showPreview may run before the view exists: it stores the index, and onCreateView shows that
 * index once the image is made.
 */
package core;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.theme.R;
import app.theme.burningabs.us.weather.MainActivity;
import app.theme.burningabs.us.weather.ThemeWallpaperService;

/**
 * The Beautify tab: the theme's preview, an Apply button and a Live wallpaper button.
 */
public class BeautifyFragment extends Fragment {

    private ImageView preview;
    /**
     * Last index given to showPreview, kept so that a view created later shows the same picture.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(getActivity());
        // Height 0 with weight 1 lets the preview take all the height the buttons leave.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(button(R.string.apply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).applyTheme();
            }
        }));
        root.addView(button(R.string.live_wallpaper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getActivity(), ThemeWallpaperService.class));
                // Started from the activity, so the result with request code 111 goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 111);
            }
        }));
        // Shows whatever index showPreview stored before the view existed, or 0 on first creation.
        showPreview(index);
        return root;
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Shows drawable preview&lt;index % count&gt;, where count is the number of previews. */
    public void showPreview(int index) {
        this.index = index;
        // Before onCreateView there is no image to set; the index is kept for later.
        if (preview == null) {
            return;
        }
        // Counts drawables preview0, preview1 and so on until the first missing name, so previews
        // must be numbered without gaps.
        int count = 0;
        while (ResourceUtils.getIdentifier(getActivity(), "drawable", "preview" + count) != 0) {
            count++;
        }
        if (count > 0) {
            // Wraps the index; for example, index 7 with 3 previews shows preview1.
            preview.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "preview" + index % count));
        }
    }
}
