/*
 * Process-wide singleton that caches Model instances by ModelKey, loading each on first request
 * from the key's file alone. Models are held through soft references, so they can be dropped under
 * memory pressure and are loaded again on the next request.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;

public final class ModelManager {
    private static final ModelManager THE_INSTANCE = new ModelManager();
    /**
     * Loader failures leave as unchecked exceptions: IOException inside an
     * UncheckedExecutionException, Take5Exception as a RosetteRuntimeException.
     */
    private LoadingCache<ModelKey, Model> modelMap = CacheBuilder.newBuilder()
                                                                 .softValues()
                                                                 .build(new CacheLoader<ModelKey, Model>() {
        @Override 
        public Model load(ModelKey key) throws Exception {
            try {
                return new Model(key.getModelFile());
            } catch (IOException e) {
                throw new UncheckedExecutionException(e);
            } catch (Take5Exception t5e) {
                throw new RosetteRuntimeException(t5e);
            }
        }
    });

    
    private ModelManager() {
    }

    public Model getModel(File modelFile, LanguageCode language) {
        return getModel(modelFile, language, true);
    }

    public Model getModel(File modelFile, LanguageCode language, boolean caseSensitive) {
        ModelKey key = new ModelKey(modelFile, language, caseSensitive);
        
        try {
            // getUnchecked wraps what the loader throws in another UncheckedExecutionException;
            // unwrapping one level rethrows a RosetteRuntimeException directly, while an
            // IOException arrives still inside the loader's own UncheckedExecutionException.
            return  modelMap.getUnchecked(key);
        } catch (UncheckedExecutionException uee) {
            if (uee.getCause() instanceof RuntimeException) {
                throw (RuntimeException)uee.getCause();
            } else {
                throw uee;
            }
        }
           
    }

    public static ModelManager getInstance() {
        return THE_INSTANCE;
    }
}
