/*
 * Immutable pair of two typed references; the fields are final, but the objects they point to may
 * still change.
 */
package fentario.mchatcore.util.wrapper;

/**
 * Two values carried together through a stream.
 */
public class Wrapper2<A, B> {
    public final A entity1;
    public final B entity2;

    public Wrapper2(A entity1, B entity2) {
        this.entity1 = entity1;
        this.entity2 = entity2;
    }
}
