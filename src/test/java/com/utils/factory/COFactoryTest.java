/*
 * getT is expected to build an instance of the given type argument of the object's generic
 * superclass: 0 gives Presenter and 1 gives Model for Home, and a plain Object gives null.
 */
package com.utils.factory;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class COFactoryTest {

    public static class Presenter {}

    public static class Model {}

    public static class Screen<P, M> {}

    public static class Home extends Screen<Presenter, Model> {}

    @Test
    public void getTMakesTheTypeArgumentsOfTheGenericSuperclass() {
        assertTrue(COFactory.getT(new Home(), 0) instanceof Presenter);
        assertTrue(COFactory.getT(new Home(), 1) instanceof Model);
        assertNull(COFactory.getT(new Object(), 0));
    }
}
