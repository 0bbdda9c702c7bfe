package com.pelvalia.details;

public class LayerDetailsFragment {
}
