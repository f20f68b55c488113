package fentario.mchatcore.net.retrofit.entities;

// Empty marker type.
public final class EntityMarkerZero {

}
