package core;

import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter {

    public FragmentTabAdapter(FragmentRegistry registry) {
        super(registry.manager);
    }
}
