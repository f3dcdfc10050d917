package app.ui4;

// Marker interface:

public interface EmptyMarker {
}
