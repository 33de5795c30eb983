package com.tr.talrolor.common.entity;

import java.io.Serializable;

/**
 * An uploaded image's address as the server returns it; sent back unchanged with the feedback.
 */
public class ImagUrlBean implements Serializable {
    private String imageUrl;
}
