package com.renbera.di.scopes

import javax.inject.Scope

/** One instance for the life of an activity's component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
