/*
 * Empty subclass of ObservableModel that the models in this package extend.
 */
package com.galvivo.model2;

public class BaseModel extends ObservableModel {

    public BaseModel() {
    }
}
