package com.atlassian.plugin.spring.scanner.annotation.imports;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for spring-scanner's annotation: marks a constructor parameter as a service imported from the host.
 */
@Target(ElementType.PARAMETER)
public @interface ComponentImport
{
}
