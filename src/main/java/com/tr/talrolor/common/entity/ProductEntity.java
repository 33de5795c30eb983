package com.tr.talrolor.common.entity;

/**
 * Item type of ProductDownLoadResult, which nothing reads; it holds no fields.
 */
public class ProductEntity {
}
