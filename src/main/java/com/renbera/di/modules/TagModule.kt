/*
 * Provides the tag API as a Retrofit proxy created anew at each injection.
 */
package com.renbera.di.modules

import com.renbera.modules.tag.api.TagApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class TagModule {

    @Provides
    fun provideTagApi(retrofit: Retrofit): TagApi = retrofit.create(TagApi::class.java)
}
