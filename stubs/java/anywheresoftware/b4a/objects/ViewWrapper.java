// Stand-in for the Basic-for-Android runtime's view wrapper: the view members that this project's
// modules call, positions at absolute coordinates, and layout loading with binding by id name.
package anywheresoftware.b4a.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.lang.reflect.Field;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** Wraps the view and raises eventName_click / eventName_touch on ba where those subs exist. */
    protected void innerInitialize(BA ba, String eventName, T view) {
        setObject(view);
        String event = eventName.toLowerCase(BA.cul);
        if (ba.subExists(event + "_click")) {
            view.setOnClickListener(v -> ba.raiseEvent(v, event + "_click"));
        }
        if (ba.subExists(event + "_touch")) {
            view.setOnTouchListener((v, e) -> {
                ba.raiseEvent(v, event + "_touch", e.getAction(), e.getX(), e.getY());
                return true;
            });
        }
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }

    public void RemoveView() {
        ((ViewGroup) getObject().getParent()).removeView(getObject());
    }

    /** The size it was given (as set), else its measured size. */
    public int getWidth() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp != null && lp.width >= 0 ? lp.width : getObject().getWidth();
    }

    public int getHeight() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : getObject().getHeight();
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ((ViewGroup) getObject()).addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        View v = getObject();
        AbsoluteLayout.LayoutParams from = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
        if (duration <= 0) {
            v.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            v.setLayoutParams(new AbsoluteLayout.LayoutParams(Math.round(from.width + (width - from.width) * f),
                    Math.round(from.height + (height - from.height) * f), Math.round(from.x + (left - from.x) * f),
                    Math.round(from.y + (top - from.y) * f)));
        });
        animator.start();
    }

    /** Fades the view in or out; once faded out it is hidden. */
    public void SetVisibleAnimated(int duration, boolean visible) {
        View v = getObject();
        float from = v.getVisibility() == View.VISIBLE ? v.getAlpha() : 0f;
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(from, visible ? 1f : 0f).setDuration(duration);
        animator.addUpdateListener(a -> v.setAlpha((Float) a.getAnimatedValue()));
        if (!visible) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.GONE);
                    v.setAlpha(1f);
                }
            });
        }
        animator.start();
    }

    /**
     * Inflates res/layout/(name in lower case) to fill this view, then binds each view with an id to
     * the module field named _ + id name, its events named by its tag, else by its id name.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        Context context = getObject().getContext();
        int id = context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", context.getPackageName());
        View root = LayoutInflater.from(context).inflate(id, (ViewGroup) getObject(), false);
        AddView(root, 0, 0, getWidth(), getHeight());
        bind(root, ba, ba.eventsTarget != null ? ba.eventsTarget : ba.activity);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View view, BA ba, Object target) throws Exception {
        if (view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            Field field = null;
            try {
                field = target.getClass().getField("_" + name.toLowerCase(BA.cul));
            } catch (NoSuchFieldException e) {
                // a view that the module does not keep: only its events are raised
            }
            if (field != null && !AbsObjectWrapper.class.isAssignableFrom(field.getType())) {
                // a custom view: the module's class builds itself on the designer's base view
                Object custom = field.getType().getConstructor().newInstance();
                custom.getClass().getMethod("_designercreateview", Object.class).invoke(custom, view);
                field.set(target, custom);
                return;
            }
            ViewWrapper wrapper = field == null ? new ViewWrapper() : (ViewWrapper) field.getType().getConstructor().newInstance();
            wrapper.innerInitialize(ba, view.getTag() instanceof String ? (String) view.getTag() : name, view);
            if (field != null) {
                field.set(target, wrapper);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), ba, target);
            }
        }
    }
}
