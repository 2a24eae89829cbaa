/*
 * Copies position records onto matching Car objects by car ID, changing the cars in place rather
 * than returning new ones. Lists of teams, single teams and TeamCarData are each turned into a
 * list of cars and handed to the list-level routine. Online lists follow the same paths.
 */
package fentavio.tbit.com.network.utils

import fentavio.tbit.com.network.entity.Car
import fentavio.tbit.com.network.entity.Online
import fentavio.tbit.com.network.entity.Position
import fentavio.tbit.com.network.entity.Team
import fentavio.tbit.com.network.entity.TeamCarData

fun List<Car>.updatePosition(positions: List<Position>) {
    // If two cars share a carID, the later one wins the map slot and only it is updated; positions
    // whose carId matches no car are skipped.
    val map = associateBy { it.carID }
    positions.forEach {
        map[it.carId]?.apply {
            position = it
        }
    }
}

fun List<Car>.updateOnline(onlines: List<Online>) {
    val map = associateBy { it.carID }
    onlines.forEach {
        map[it.carId]?.apply {

        }
    }
}

fun List<Team>.updateCarsPosition(positions: List<Position>) {
    // Flattening every team's cars into one list lets a single ID map cover all teams at once.
    val cars = mutableListOf<Car>()
    forEach {
        cars.addAll(it.cars)
    }
    cars.updatePosition(positions)
}

fun List<Team>.updateCarsOnline(onlines: List<Online>) {
    val cars = mutableListOf<Car>()
    forEach {
        cars.addAll(it.cars)
    }
    cars.updateOnline(onlines)
}

fun Team.updateCarsPosition(positions: List<Position>) {
    cars.updatePosition(positions)
}

fun Team.updateCarsOnline(onlines: List<Online>) {
    cars.updateOnline(onlines)
}

fun TeamCarData.updateCarsPosition(positions: List<Position>) {
    toCars().updatePosition(positions)
}

fun TeamCarData.updateCarsOnline(onlines: List<Online>) {
    toCars().updateOnline(onlines)
}

/**
 * Top-level wrapper with the arguments reversed, for callers that hold the list first.
 */
fun updateCarsPosition(carPosition: List<Position>, teamCarData: TeamCarData) {
    teamCarData.updateCarsPosition(carPosition)
}
