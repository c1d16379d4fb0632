// Local stand-in for AppIntro 6 AppIntro: an activity showing its slides one at a time above a bar with
// Skip, Next and Done buttons (tags "skip", "next", "done"); Skip and Done call the hooks below.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout container;
    private LinearLayout bar;
    private View separator;
    private Button skip;
    private Button next;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        separator = new View(this);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar = new LinearLayout(this);
        skip = barButton("SKIP", "skip");
        next = barButton("NEXT", "next");
        done = barButton("DONE", "done");
        skip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        // Next moves on without asking any SlidePolicy, which the library checks before leaving a
        // slide.
        next.setOnClickListener(v -> showSlide(current + 1));
        done.setOnClickListener(v -> onDonePressed(currentSlide()));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Button barButton(String text, String tag) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(tag);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private Fragment currentSlide() {
        return current >= 0 ? slides.get(current) : null;
    }

    private void showSlide(int index) {
        if (index >= slides.size()) {
            return;
        }
        Fragment old = currentSlide();
        current = index;
        // Slides change only through the buttons; there is no swiping as in the library's pager.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(index)).commit();
        updateButtons();
        onSlideChanged(old, slides.get(index));
    }

    /** Next shows on every slide but the last, Done on the last. */
    private void updateButtons() {
        next.setVisibility(current < slides.size() - 1 ? View.VISIBLE : View.GONE);
        done.setVisibility(current == slides.size() - 1 ? View.VISIBLE : View.GONE);
    }

    /** Adds a slide; the first one added is shown. */
    protected void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0) {
            showSlide(0);
        } else {
            updateButtons();
        }
    }

    protected void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    protected void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    protected void onSkipPressed(Fragment currentFragment) {
    }

    protected void onDonePressed(Fragment currentFragment) {
    }

    protected void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
