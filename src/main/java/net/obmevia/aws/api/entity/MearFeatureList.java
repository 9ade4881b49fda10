package net.obmevia.aws.api.entity;

/**
 * Declared by the token parser, which keeps the feature flags in PackageInfo instead; it has no
 * members.
 */
public class MearFeatureList {
}
