/*
 * Stand-in for the metadata client library's association list. An object appears once in a list.
 * A list with an inverse keeps both ends together: adding, removing or clearing an object here
 * does the same to the matching list of that object.
 */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;

public class AssociationList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    /** The list at the other end of an association */
    interface Inverse {
        AssociationList of(CMetadata other);
    }

    private final transient CMetadata owner;
    private final transient Inverse inverse;

    AssociationList(CMetadata owner, Inverse inverse) {
        this.owner = owner;
        this.inverse = inverse;
    }

    @Override
    public boolean add(Object element) {
        if (contains(element)) {
            return false;
        }
        super.add(element);
        if (inverse != null) {
            inverse.of((CMetadata) element).add(owner);
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<?> elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= add(element);
        }
        return changed;
    }

    @Override
    public boolean remove(Object element) {
        if (!super.remove(element)) {
            return false;
        }
        if (inverse != null) {
            inverse.of((CMetadata) element).remove(owner);
        }
        return true;
    }

    @Override
    public void clear() {
        for (Object element : toArray()) {
            remove(element);
        }
    }
}
