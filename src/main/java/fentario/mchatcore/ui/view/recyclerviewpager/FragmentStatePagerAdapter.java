/*
 * RecyclerView adapter whose pages are fragments. Each item is an empty FrameLayout with a
 * generated id. When a holder attaches to the window, the fragment from getItem is put into that
 * container by a replace committed at once. When the holder detaches, the fragment's state is
 * saved under the page position, the fragment is removed, and onDestroyItem is called. Subclasses
 * supply the fragments and the item count, and get the saved state back to restore a page.
 */
package fentario.mchatcore.ui.view.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView (and ViewPager2) adapter whose pages are fragments: a page's fragment is added when
 * its container is attached and removed when it is detached, keeping its saved state for the next
 * time the page comes back.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.FragmentViewHolder> {
    private final FragmentManager mFragmentManager;
    /**
     * Saved fragment state keyed by adapter position; it lives only as long as this adapter.
     */
    private final SparseArray<Fragment.SavedState> mStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * The fragment for a page; savedState is what the page's fragment saved when it was last
     * removed, or null.
     */
    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    public abstract void onDestroyItem(int position, Fragment fragment);

    @NonNull
    @Override
    public FragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // A unique id lets each transaction target this page's own container.
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position) {
        // Only the position is recorded here; the fragment is added on attach, once the container
        // is in the window's view hierarchy.
        holder.position = position;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FragmentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Fragment.SavedState state = mStates.get(holder.position);
        Fragment fragment = getItem(holder.position, state);
        // Skips a null fragment or one already added. holder.fragment then stays null, so the
        // matching detach does nothing.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        if (state != null) {
            // The saved state is applied before the fragment is added, the only time it can be
            // set.
            fragment.setInitialSavedState(state);
        }
        holder.fragment = fragment;
        // Committed at once so the fragment is in place before the next attach or detach runs.
        mFragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Fragment fragment = holder.fragment;
        holder.fragment = null;
        // Nothing to save or remove without an added fragment or once the manager is destroyed.
        if (fragment == null || !fragment.isAdded() || mFragmentManager.isDestroyed()) {
            return;
        }
        // State is saved before the remove, while the fragment is still added, and the page gets
        // it back through getItem.
        mStates.put(holder.position, mFragmentManager.saveFragmentInstanceState(fragment));
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        onDestroyItem(holder.position, fragment);
    }

    public static class FragmentViewHolder extends RecyclerView.ViewHolder {
        int position;
        Fragment fragment;

        FragmentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
