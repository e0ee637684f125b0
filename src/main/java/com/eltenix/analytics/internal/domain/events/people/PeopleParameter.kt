package com.eltenix.analytics.internal.domain.events.people

// Abstract class that unifies different types of people parameters
internal sealed class PeopleParameter
