/*
 * Declares two constants, noncommercial and evaluation, and no other members.
 */
package com.miratra.norterex;

enum NagType {
    noncommercial, evaluation
}
