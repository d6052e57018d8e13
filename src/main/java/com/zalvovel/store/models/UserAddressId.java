package com.zalvovel.store.models;

import com.zalvovel.scheduling.models.Address;

/**
 * A user's address object ("userAddressId"), the same shape as the other address objects.
 */
public class UserAddressId extends Address {
}
