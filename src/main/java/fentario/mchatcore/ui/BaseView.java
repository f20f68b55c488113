package fentario.mchatcore.ui;

/**
 * Lets a view take the presenter that drives it.
 */
public interface BaseView<T> {

  void setPresenter(T presenter);

}
