/*
 * Runs ActivityGroup children through Robolectric's ActivityController, kept by id; starting
 * another id pauses the previous child, and container resume, pause and destroy pass on to them.
 */
package robo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host side, not part of the app: Robolectric cannot launch child activities through ActivityThread, so this
 * shadow starts an ActivityGroup's children with Robolectric's ActivityController, their parent set as on Android.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject
    private LocalActivityManager realManager;
    private final Map<String, ActivityController<? extends Activity>> mChildren = new HashMap<>();
    private String mCurrentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = mChildren.get(id);
        if (controller == null) {
            Activity parent = ReflectionHelpers.getField(realManager, "mParent");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) ReflectionHelpers.loadClass(
                    parent.getClassLoader(), intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, intent);
            Shadows.shadowOf(controller.get()).setParent(parent);
            controller.create().start().postCreate(null).resume();
            mChildren.put(id, controller);
        } else if (!id.equals(mCurrentId)) {
            controller.resume();
        }
        if (mCurrentId != null && !id.equals(mCurrentId)) {
            mChildren.get(mCurrentId).pause();
        }
        mCurrentId = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrentId == null ? null : mChildren.get(mCurrentId).get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = mChildren.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (mCurrentId != null) mChildren.get(mCurrentId).resume();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (mCurrentId != null) mChildren.get(mCurrentId).pause();
    }

    /**
     * Empty, so children are never stopped, unlike Android, which stops them all.
     */
    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : mChildren.values()) {
            c.pause().stop().destroy();
        }
        mChildren.clear();
    }
}
