package core;

import android.support.v4.app.FragmentManager;

public class FragmentRegistry {

    final FragmentManager manager;

    public FragmentRegistry(FragmentManager manager) {
        this.manager = manager;
    }
}
