/*
 * Empty base type with no fields or behavior, extended by several model classes.
 */
package com.belrorix.zonamusikzm.data.model;

public class AbstractItem {

    public AbstractItem()
    {

    }


}
