// Stand-in for the Android providers API that this app calls: the rows a provider read, as a list.
package me.everything.providers.core;

import java.util.List;

public class Data<T> {

    private final List<T> list;

    public Data(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
