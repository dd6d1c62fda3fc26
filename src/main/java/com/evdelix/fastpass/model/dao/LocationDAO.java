/*
 * Defines read access to every stored FPLocation.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.FPLocation;

import java.util.List;

public interface LocationDAO {
    List<FPLocation> getAll();
}
