/*
 * Stores and reads ApiResponse entities through the BaseRepository of the ORM library, and adds
 * one lookup that returns the first stored response.
 */
package co.selrania.proximusfmu.core.database.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;

import java.util.List;

public class ApiResponseRepository extends BaseRepository<ApiResponse> {

    public ApiResponseRepository(@NonNull BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    public ApiResponseRepository(@NonNull BaseDatabaseManager databaseManager, @NonNull Class<? extends ApiResponse> defaultType) {
        super(databaseManager, defaultType);
    }

    @Nullable
    public ApiResponse firstOrNull() {
        List<ApiResponse> apiResponses = findAll();
        // A null list and an empty list both give null, so callers need only one null check.
        if (apiResponses == null || apiResponses.isEmpty()) {
            return null;
        }
        return apiResponses.get(0);
    }
}
