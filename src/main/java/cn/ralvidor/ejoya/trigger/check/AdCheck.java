/*
 * Composite gate that answers canShow and canLoad by asking each registered IAdChecker in
 * insertion order and returning false at the first refusal; an empty list allows both. The add,
 * remove and clear methods return this instance so registrations can be chained. The list passed
 * to the second constructor is stored as given, so those methods change the caller's list.
 */
package cn.ralvidor.ejoya.trigger.check;

import java.util.ArrayList;
import java.util.List;

public class AdCheck implements IAdChecker {

    List<IAdChecker> mAdCheckers = new ArrayList<>();

    public AdCheck() {

    }

    public AdCheck(List<IAdChecker> adCheckers) {
        this.mAdCheckers = adCheckers;
    }


    public AdCheck addChecker(IAdChecker adChecker) {
        mAdCheckers.add(adChecker);
        return this;
    }

    public AdCheck removeChecker(IAdChecker adChecker) {
        mAdCheckers.remove(adChecker);
        return this;
    }

    public AdCheck clear() {
        mAdCheckers.clear();
        return this;
    }

    @Override
    public boolean canShow() {
        for (IAdChecker adChecker : mAdCheckers) {
            if (!adChecker.canShow()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canLoad() {
        for (IAdChecker adChecker : mAdCheckers) {
            if (!adChecker.canLoad()) {
                return false;
            }
        }
        return true;
    }

}
