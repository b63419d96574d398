// Stand-in for the IM UI kit's contact observable: tells the registered observers of new friends.
package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyAddedOrUpdatedFriends(List<String> accounts) {
        for (ContactChangedObserver observer : new ArrayList<>(observers)) {
            observer.onAddedOrUpdatedFriends(accounts);
        }
    }
}
