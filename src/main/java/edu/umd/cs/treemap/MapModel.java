package edu.umd.cs.treemap;

/** A model of items to be laid out by a MapLayout */
public interface MapModel {

    /** The items of this model, in their order */
    public Mappable[] getItems();
}
