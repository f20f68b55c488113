package fentario.mchatcore.ui;

/**
 * Lets a view take the presenter that drives it.
 */
public interface BaseView<T> {

  // Default no-op: most views hold their presenter themselves.
  default void setPresenter(T presenter) {
  }

}
