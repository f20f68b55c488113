/*
 * Forwards each fragment lifecycle callback to a ScreenLifecycleProxy after the RxFragment
 * superclass has handled it, so listeners see fragment screens the way BaseActivity reports
 * activities. The proxy is built in the constructor, so listeners can register before onCreate.
 * onDestroy swallows any exception from the superclass, so the proxy still receives onDestroy and
 * is cleared.
 */
package fentario.mchatcore.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle4.components.support.RxFragment;

import fentario.mchatcore.ScreenLifecycleProxy;

public abstract class BaseFragment extends RxFragment {
  private ScreenLifecycleProxy lifecycleProxy;

  public BaseFragment() {
    lifecycleProxy = new ScreenLifecycleProxy();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleProxy.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    lifecycleProxy.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleProxy.onStart();
  }

  @Override
  public void onPause() {
    super.onPause();
    lifecycleProxy.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleProxy.onResume();
  }


  @Override
  public void onStop() {
    super.onStop();
    lifecycleProxy.onStop();
  }



  @Override
  public void onDestroy() {
    try {
      super.onDestroy();
    } catch (Exception ex) {

    }
    lifecycleProxy.onDestroy();
    lifecycleProxy.clear();
  }
}
