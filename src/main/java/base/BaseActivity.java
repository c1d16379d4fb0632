package base;

import app.drawer.BaseDrawerActivity;

/**
 * Base of the drawer screens opened from the drawer on a new task: inventory, project pan and the
 * reviews feed. Like every drawer screen they call setupDrawer once their layout is set.
 */
public abstract class BaseActivity extends BaseDrawerActivity {
}
