package model

/**
 * One dot of LoadingView: a fixed x and a y that the animation moves.
 */
class Dot(val x: Float, var y: Float)
