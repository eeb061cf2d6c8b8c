/*
 * Holds a list screen's title, item strings and a position, built by ViewModelFactory so they
 * survive configuration changes.
 */
package hr.ralvelix.vijesti.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class ListViewModel extends ViewModel {

    public String title;

    public ArrayList<String> items;

    public int position;

    public ListViewModel(String title, ArrayList<String> items, int position) {
        this.title = title;
        this.items = items;
        this.position = position;
    }
}
