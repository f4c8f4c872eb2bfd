package com.tuya.sdk.device;

import com.tuya.smart.sdk.bean.ProductBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Tuya SDK's product cache: the products the cloud answered, by id. */
public class ProductCacheManager {
    private static final ProductCacheManager INSTANCE = new ProductCacheManager();
    private final Map<String, ProductBean> products = new ConcurrentHashMap<>();

    public static ProductCacheManager getInstance() {
        return INSTANCE;
    }

    public ProductBean getProductBean(String productId) {
        return productId == null ? null : products.get(productId);
    }

    public void addProductList(List<ProductBean> productList) {
        for (ProductBean product : productList) {
            products.put(product.getId(), product);
        }
    }
}
