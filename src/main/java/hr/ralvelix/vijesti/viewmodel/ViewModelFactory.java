/*
 * Builds either ViewModel with constructor arguments that ViewModelProvider cannot supply itself.
 * Each constructor fills only the fields one model needs and leaves the others null or zero. The
 * factory must therefore be built with the constructor matching the class later requested, or the
 * model receives nulls.
 */
package hr.ralvelix.vijesti.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import hr.ralvelix.vijesti.data.NewsRepository;

import java.util.ArrayList;

public final class ViewModelFactory implements ViewModelProvider.Factory {

    private NewsRepository repository;
    private String category;
    private String subcategory;
    private String title;
    private ArrayList<String> items;
    private int position;

    public ViewModelFactory(NewsRepository repository, String category, String subcategory) {
        this.repository = repository;
        this.category = category;
        this.subcategory = subcategory;
    }

    public ViewModelFactory(String title, ArrayList<String> items, int position) {
        this.title = title;
        this.items = items;
        this.position = position;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> clazz) {
        // isAssignableFrom matches the requested class or any supertype, so asking for
        // ViewModel.class also yields an RssFeedViewModel.
        if (clazz.isAssignableFrom(RssFeedViewModel.class)) {
            return (T) new RssFeedViewModel(repository, category, subcategory);
        } else if (clazz.isAssignableFrom(ListViewModel.class)) {
            return (T) new ListViewModel(title, items, position);
        } else {
            // Any class other than these two models, or their supertypes, is rejected.
            throw new IllegalArgumentException("unknown viewmodel");
        }
    }
}
